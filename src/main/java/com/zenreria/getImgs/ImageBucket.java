package com.zenreria.getImgs;

import java.util.List;

/**
 * 封装一个照片集合的类
 */
public class ImageBucket
{
    //	个数
    public int count = 0;

    //	具体的照片目录,照片名称
    public String bucketName;

    //里面的照片集合
    public List<ImageItem> imageList;
}
