package com.zenreria.ui.eventbusmsg;

/**
 * 重新拖动排序标签
 */

public class DragSortGetDataMsg {
}
