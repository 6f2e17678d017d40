package com.cf.hls.wellhome.model;

import java.io.Serializable;

/**
 * 分页排序
 */
public class PageOrder implements Serializable {
}
