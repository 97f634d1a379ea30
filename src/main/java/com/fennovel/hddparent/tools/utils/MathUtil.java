package com.fennovel.hddparent.tools.utils;

/**
 * 数值工具
 */
public class MathUtil {

    /** 视为 0 的误差范围 */
    public static final double EPSILON = 1e-6;

    /**
     * 浮点数是否为 0（绝对值小于 EPSILON）
     */
    public static boolean isZero(double value) {
        return Math.abs(value) < EPSILON;
    }
}
