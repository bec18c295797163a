/*
 * Carries a list of tag groups after drag sorting.
 */
package com.zenreria.ui.eventbusmsg;

import com.zenreria.ui.bean.TagGroupBean;

import java.util.List;

/**
 * 重新拖动排序标签返回数据
 */

public class DragSortDataMsg{

    public List<TagGroupBean> datas;

}
