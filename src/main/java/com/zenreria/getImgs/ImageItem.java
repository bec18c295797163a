package com.zenreria.getImgs;

import java.io.Serializable;

/**
 * 具体照片的封装类
 */
@SuppressWarnings("serial")
public class ImageItem implements Serializable
{
    //    照片ID
    public String imageId;

    //    照片的缩略图地址
    public String thumbnailPath;

    //    原始照片的地址
    public String imagePath;

    //	是否被选择的标识
    public boolean isSelected = false;
}
