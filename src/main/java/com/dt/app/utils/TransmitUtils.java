/*
 * Static fields carry a work id and its attribute and attribute-value lists between parts of the
 * app; readers see whatever was last assigned.
 */
package com.dt.app.utils;

import com.dt.app.bean.WorksAttrValues;
import com.dt.app.bean.WorksAttrs;

import java.util.List;

/**
 * 以静态字段保存需要传递的数据
 */
public class TransmitUtils {
	public static long workId;
	public static List<WorksAttrs> worksAttrs;
	public static List<WorksAttrValues> worksAttrValues;
}
