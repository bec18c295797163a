package com.zenreria.ui.city.citySelectorWidget;

/**
 * Text-based wheel data source; indexes run from 0 to getItemsCount() minus 1.
 */
public interface WheelAdapter {
    /**
     * 获取项目数
     *
     * @return 项目数
     */
    int getItemsCount();

    /**
     * 获取文本中的项目项
     *
     * @param index 项目索引
     * @return Optional text of item
     */
    String getItem(int index);

    /**
     * Gets maximum item length.
     * 获取项目的最大长度，可以是“0”
     *
     * @return the maximum length of item
     */
    int getMaximumLength();
}
