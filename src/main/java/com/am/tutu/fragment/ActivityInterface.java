package com.am.tutu.fragment;

import java.io.Serializable;

public interface ActivityInterface extends Serializable {
	void replace();

	void replace(int str);

	void replace(int[] breedList, int breedType);

	void setBreedingType(int breedingType);

	void finish();

	void refresh();

	void refreshDiseaseBean();
}
