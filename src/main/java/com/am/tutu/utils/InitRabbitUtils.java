/*
 * Builds the slot grid for a farm layout: one list of placeholder RabbitBeans per group, each slot
 * labelled with an id such as "A1-001". A slot is marked as occupied when its id matches the ear
 * number or cage of a rabbit in the given list. The grid is left in the static fields, and each
 * call replaces both of them. amountArray[0] is the number of letters (capped at 26), [1] is the
 * groups per letter, and [2] is the slots per group.
 */
package com.am.tutu.utils;

import com.am.tutu.bean.GroupBean;
import com.am.tutu.bean.RabbitBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 兔id转换类
 */
public class InitRabbitUtils {
    /**
     * Lookup from both ear number and cage to the existing rabbit. It is rebuilt on every call.
     */
    public static HashMap<String, RabbitBean> hashMap;
    /**
     * One inner list per group, in the same order as the generated group names, so group i here is
     * named by groupLists.get(i).
     */
    public static ArrayList<List<RabbitBean>> listList;

    public static void initRabbitList(int[] amountArray, ArrayList<RabbitBean> rabbitBeanList) {
        hashMap = new HashMap<>();
        //将存在的rabbit加入到hashMap中的key来判断是否已经存在于表中
        for (RabbitBean rabbitBean : rabbitBeanList) {
            hashMap.put(rabbitBean.getEarNumber(), rabbitBean);
            // Both values act as keys, so a slot id equal to either one finds the rabbit. If one
            // rabbit's cage equals another's ear number, the later put wins.
            hashMap.put(rabbitBean.getCage(), rabbitBean);
        }
        //将所有需要填入的兔的数量初始化,用状态为0来标识(状态为1的表示使用中,0表示未使用)
        listList = new ArrayList<>();
        // 组用字母A-Z编号，最多26栋
        for (int i = 0; i < Math.min(amountArray[0], 26) * amountArray[1]; i++) {
            List<RabbitBean> rabbitBeanArrayList = new ArrayList<>();
            for (int j = 0; j < amountArray[2]; j++) {
                RabbitBean rabbitBean = new RabbitBean();
                rabbitBean.setState(Constant.NO_RABBIT);
                rabbitBeanArrayList.add(rabbitBean);
            }
            listList.add(rabbitBeanArrayList);
        }
        // 组的字母编号,从A开始
        char[] groupId;
        if (amountArray[0] > 26) {
            groupId = new char[26];
        } else {
            groupId = new char[amountArray[0]];
        }
        for (int i = 0; i < groupId.length; i++) {
            // Index 0 becomes 'A', 1 becomes 'B', and so on.
            groupId[i] = (char) (i + 65);
        }

        // 生成组名,如A1
        List<GroupBean> groupLists = new ArrayList<>();
        for (int i = 0; i < groupId.length; i++) {
            for (int j = 0; j < amountArray[1]; j++) {
                GroupBean groupBean = new GroupBean();
                // For letter B and j = 2 the name is "B3", because group numbers start at 1.
                groupBean.setName(String.valueOf(groupId[i]) + String.valueOf(j + 1));
                groupLists.add(groupBean);
            }
        }

        // 生成兔的编号
        for (int i = 0; i < groupLists.size(); i++) {
            String groupName = groupLists.get(i).getName();
            for (int j = 0; j < amountArray[2]; j++) {
                String rabbitId = null;
                // Zero-pads the slot number to three digits. j = 0 gives "A1-001", j = 9 gives
                // "A1-010" and j = 99 gives "A1-100". Since j is never negative, one branch always
                // applies.
                if (j < 9) {
                    rabbitId = new StringBuilder().append(groupName).append("-").append("00").append(String.valueOf(j + 1)).toString();
                } else if (j < 99) {
                    rabbitId = new StringBuilder().append(groupName).append("-").append("0").append(String.valueOf(j + 1)).toString();
                } else if (j > 98) {
                    rabbitId = new StringBuilder().append(groupName).append("-").append(String.valueOf(j + 1)).toString();
                }

                listList.get(i).get(j).setEarNumber(rabbitId);
                listList.get(i).get(j).setCage(rabbitId);
            }
        }
        // 状态为1表示这个兔已经存在于rabbitList里面
        for (List<RabbitBean> groupRabbits : listList) {
            for (int i = 0; i < amountArray[2]; i++) {
                String mapKey = groupRabbits.get(i).getEarNumber();
                // Matches on the generated id, which can be found through either key.
                if (hashMap.containsKey(mapKey)) {
                    groupRabbits.get(i).setState(Constant.HAS_RABBIT);
                    groupRabbits.get(i).setId(hashMap.get(mapKey).getId());
                    // The slot takes the stored ear number and cage, so a slot matched by cage
                    // ends up showing the rabbit's real ear number.
                    groupRabbits.get(i).setEarNumber(hashMap.get(mapKey).getEarNumber());
                    groupRabbits.get(i).setCage(hashMap.get(mapKey).getCage());
                } else
                    groupRabbits.get(i).setState(Constant.NO_RABBIT);
            }
        }

    }
}
