/*
 * Message that carries the tag group list given to its constructor.
 */
package com.zenreria.ui.eventbusmsg;

import com.zenreria.ui.bean.TagGroupBean;

import java.util.List;

public class DragTagResutlsMsg {

    public List<TagGroupBean> datas;

    public DragTagResutlsMsg(List<TagGroupBean> datas) {
        this.datas = datas;
    }

}
