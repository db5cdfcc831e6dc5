/*
 * Callbacks that a host activity implements so that its fragments can switch content, set the
 * breeding type, refresh, or close it.
 */
package com.am.tutu.fragment;

import java.io.Serializable;

public interface ActivityInterface extends Serializable {
	void replace();

	void replace(int type);

	void replace(int[] amount, int rabbitNum);

	void setBreedingType(int breedingType);

	void finish();

	void refresh();

	void refreshDiseaseBean();
}
