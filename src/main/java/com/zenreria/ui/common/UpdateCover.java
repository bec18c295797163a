package com.zenreria.ui.common;

/**
 * Carries no data; the type alone signals the cover change.
 */
public class UpdateCover {// 修改共同关注 封面
}
