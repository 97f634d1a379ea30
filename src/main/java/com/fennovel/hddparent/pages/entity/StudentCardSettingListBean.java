/*
 * Pairs a setting's display name with the instruction id used for it; a plain data holder read
 * through getters.
 */
package com.fennovel.hddparent.pages.entity;

/**
 * 学生卡设置列表一项：名称与对应的指令 id
 */
public class StudentCardSettingListBean {
    public String typeName;
    public int instructionId;

    public String getTypeName() {
        return typeName;
    }

    public int getInstructionId() {
        return instructionId;
    }
}
