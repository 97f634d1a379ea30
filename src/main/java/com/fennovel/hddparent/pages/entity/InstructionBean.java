/*
 * Holds the current parameters of a number-based instruction, in paramList order. phoneSize gives
 * how many parameters there are, so a phone book with 3 contacts has 6.
 */
package com.fennovel.hddparent.pages.entity;

import java.util.List;

/**
 * 一条号码类指令（白名单、SOS、亲情号）的当前内容：paramList 依次为各个参数
 */
public class InstructionBean {
    public int instructionId;
    /** 参数个数（电话本为联系人数的两倍：名字、号码） */
    public int phoneSize;
    public List<ParamListBean> paramList;

    public int getInstructionId() {
        return instructionId;
    }

    public int getPhoneSize() {
        return phoneSize;
    }

    public List<ParamListBean> getParamList() {
        return paramList;
    }

    public static class ParamListBean {
        public String paramVals;

        public String getParamVals() {
            return paramVals;
        }

        /**
         * The only setter; it lets one parameter's value be changed in place inside paramList.
         */
        public void setParamVals(String paramVals) {
            this.paramVals = paramVals;
        }
    }
}
