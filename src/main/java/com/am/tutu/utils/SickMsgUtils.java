/*
 * Loads the disease list from the server and shows one disease in the four views passed to the
 * constructor. The request starts in the constructor. parseData turns the JSON "sickmessagelist"
 * array into SickBeans, and onLoadDataSuccess passes them to sortSick. sortSick links entries that
 * share a category and name, groups them by trimmed category, and shows the first one through
 * refresh. System entries have farmId 0 and farm-defined entries have farmId > 0; refresh uses the
 * link to show the system text together with the farm's own note. The maps and the current bean
 * stay null until a load succeeds.
 */
package com.am.tutu.utils;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.SickBean;
import com.am.tutu.bean.SickBeanList;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.RequestServerTask;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取SickList数据并生成SickClassMap和SickMap
 */
public class SickMsgUtils implements RequestServerTask.OnRequestServerResultListener {

    /**
     * sickMap - 以疾病分类为key,该分类下的疾病集合为value
     */
    private HashMap<String, ArrayList<SickBean>> sickListMap;
    /**
     * SickClassMap - 疾病分类的LinkedHashMap
     */
    private LinkedHashMap<Integer, String> sickClassSet;
    /**
     * 每个疾病的分类,按疾病在列表中的顺序编号
     */
    private LinkedHashMap<Integer, String> sickClassSetOne;
    /**
     * 当前显示的疾病
     */
    private SickBean sickBean;

    private Context context;
    private TextView diseaseClassTv;
    private TextView diseaseNameTv;
    private TextView diseaseDetailTv;
    private EditText myDetailEv;

    public SickMsgUtils(Context context, TextView diseaseClassTv, TextView diseaseNameTv, TextView diseaseDetailTv, EditText myDetailEv) {
        this.context = context;
        this.diseaseClassTv = diseaseClassTv;
        this.diseaseNameTv = diseaseNameTv;
        this.diseaseDetailTv = diseaseDetailTv;
        this.myDetailEv = myDetailEv;
        // The views must already be set before this call, because a successful load writes into
        // them.
        getSickMsg();
    }


    public HashMap<String, ArrayList<SickBean>> getSickListMap() {
        return sickListMap;
    }

    public void setSickListMap(HashMap<String, ArrayList<SickBean>> sickListMap) {
        this.sickListMap = sickListMap;
    }

    public LinkedHashMap<Integer, String> getSickClassSet() {
        return sickClassSet;
    }

    public void setSickClassSet(LinkedHashMap<Integer, String> sickClassSet) {
        this.sickClassSet = sickClassSet;
    }

    public SickBean getSickBean() {
        return sickBean;
    }

    public void setSickBean(SickBean sickBean) {
        this.sickBean = sickBean;
    }

    /**
     * 获取疾病集合数据
     */
    public void getSickMsg() {
        // Uses the sync-mode-aware check, so a stored mode of 2 to 4 sends the request even
        // without a connection.
        if(!NetUtils.isNetworkAvaliable(context)) {
            new MyToast(context, "当前网络不可用！");
        } else {
            String url = "http://203.0.113.10/rabbit2/sick/sick-message.html?type=json";
            RequestServerTask task = new RequestServerTask(context, url, null, this);
            // The result comes back through the listener methods below, with parseData called
            // first on the raw response.
            task.execute(new Class[] { BaseBean.class });
        }
    }

    @Override
    public void onLoadDataSuccess(BaseBean data) {
        // A null result or an empty list leaves every map and view unchanged.
        if(data instanceof SickBeanList) {
            ArrayList<SickBean> sickBeanList = ((SickBeanList) data).getSickList();
            if(sickBeanList != null && sickBeanList.size() != 0){
                sortSick(sickBeanList);
            }
        }
    }

    @Override
    public void onLoadDataFailed(String errorMsg) {
        new MyToast(context, "没有数据！");
    }

    @Override
    public BaseBean parseData(String jsonData) {
        SickBeanList data = new SickBeanList();
        try {
            // Any exception, such as a missing "sickmessagelist" key or malformed JSON, makes this
            // method return null.
            String sicks = new JSONObject(jsonData).getString("sickmessagelist");
            ArrayList<SickBean> sickList = new GsonBuilder().create().fromJson(sicks,
                    new TypeToken<ArrayList<SickBean>>(){}.getType());
            data.setSickList(sickList);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }

    /**
     *  生成以sick类型为key，疾病名称为value的sickMap和问题的SetMap
     * @param sickBeans sick数据集合
     */
    public void sortSick(ArrayList<SickBean> sickBeans) {
        // Links each bean to the first other bean with the same category and name. The identity
        // check stops a bean from linking to itself. For example, a system "X/Y" with farmId 0 and
        // a farm "X/Y" with farmId 5 end up pointing at each other.
        for (SickBean s : sickBeans) {
            for (SickBean s2 : sickBeans) {
                if (!(s == s2) && s.getSickfbType().equals(s2.getSickfbType()) && s.getSickType().equals(s2.getSickType())) {
                    s.setCustomBean(s2);
                    break;
                }
            }

        }
        sickClassSet = new LinkedHashMap<>();
        sickClassSetOne = new LinkedHashMap<>();
        // Maps each list position to its trimmed category, in list order.
        int id = 0;
        for (SickBean sickBean : sickBeans) {
            sickClassSetOne.put(id, sickBean.getSickfbType().trim());
            id++;
        }
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < sickClassSetOne.size(); i++) {
            // Removes duplicate categories and keeps the first-seen order. Categories [B, A, B]
            // give sickClassSet {0: B, 1: A}.
            if (!(list.contains(sickClassSetOne.get(i)))) {
                list.add(sickClassSetOne.get(i));
            }
        }
        for (int i = 0; i < list.size(); i++) {
            Log.i("msg", "msg" + list.get(i));
            sickClassSet.put(Integer.valueOf(i), list.get(i).toString());
        }
        sickListMap = new HashMap<>();
        // Each category maps to its beans in list order. A bean appears under exactly one
        // category.
        for (int i = 0; i < sickClassSet.size(); i++) {
            String sickClass = sickClassSet.get(Integer.valueOf(i));
            ArrayList<SickBean> sickList = new ArrayList<SickBean>();

            for (SickBean sickBean : sickBeans) {
                if (sickBean.getSickfbType().trim().equals(sickClass)) {
                    sickList.add(sickBean);
                    Log.i("msg", "jib" + sickBean.getSickfbType().trim());

                }
            }
            sickListMap.put(sickClass, sickList);
        }
        // Shows the first bean of the first category that was seen.
        if (sickClassSet.size() != 0) {
            String sickClass = sickClassSet.get(Integer.valueOf(0));
            ArrayList<SickBean> sickList = sickListMap.get(sickClass);
            if (sickList.size() != 0) {
                refresh(sickList.get(0));
            }
        }
    }

    /**
     * 刷新数据
     * @param sickBean
     */
    public void refresh(SickBean sickBean) {
        // A system entry that has a farm-defined counterpart is swapped for that counterpart.
        if (sickBean.getFarmId() == 0 && sickBean.getCustomBean() != null) {//当前是系统疾病，转换成自定义的
            sickBean = sickBean.getCustomBean();
        }
        SickBean system = sickBean;
        // The category, name and detail views show the system entry when a link exists, and
        // otherwise the bean itself.
        if (system.getFarmId() > 0 && system.getCustomBean() != null) {//当前是自定义的疾病，取对应的系统疾病
            system = system.getCustomBean();
        }
        diseaseClassTv.setText(system.getSickfbType().trim());
        diseaseNameTv.setText(system.getSickType().trim());
        diseaseDetailTv.setText(system.getSaveOnlyidea().trim());

        // The edit box shows the farm's own note for a farm-defined entry, and is cleared for a
        // system entry.
        if (sickBean.getFarmId() > 0) {//当前是自定义的疾病
            myDetailEv.setText(sickBean.getSaveOnlyidea());
        } else
            myDetailEv.setText("");
        String name = sickBean.getSickType().trim();
        List<SickBean> sickBeans = new ArrayList<SickBean>();
        // Collects every bean across all categories whose trimmed name matches.
        for (ArrayList<SickBean> arrayList : sickListMap.values()) {
            for (SickBean bean : arrayList) {
                if (name.equals(bean.getSickType().trim())) {
                    sickBeans.add(bean);
                }
            }
        }
        // With more than one match, the edit box takes the note of the first farm-defined bean in
        // HashMap iteration order, or is cleared if there is none. This replaces what was set a
        // few lines above.
        if (sickBeans.size() > 1) {
            for (SickBean bean : sickBeans) {
                if (bean.getFarmId() != 0) {
                    myDetailEv.setText(bean.getSaveOnlyidea().trim());
                    break;
                } else
                    myDetailEv.setText("");
            }
        }
        // Stores the bean after the swap, which may be the linked farm-defined one rather than the
        // argument.
        this.sickBean = sickBean;

    }
}
