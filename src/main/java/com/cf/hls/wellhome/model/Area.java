package com.cf.hls.wellhome.model;

/**
 * 区域 Entity
 */
public class Area extends BaseEntity {
}
