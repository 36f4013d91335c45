package com.prilelor.agent.dto;

/**
 * 数据模型基类
 */

class Dto {
}
