/*
 * Holds display settings for one table cell: text and background colours, text size, row, column
 * and an edit flag. The setters return this so calls can be chained, and create copies a cell's
 * settings with the edit flag cleared.
 */
package com.prilelor.agent.dao;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class TabLeDao {
    /**
     * A colour int of zero is fully transparent black.
     */
    @ColorInt
    public int textColor = 0;
    /**
     * 默认设置的字体大小
     */
    public int textSize = -1;
    @ColorInt
    public int background = Color.WHITE;
    public Boolean IsEdit = false;
    public int row;
    public int column;

    public TabLeDao() {
    }

    public TabLeDao(@ColorInt int textColor, @ColorInt int background, int row, int column, Boolean IsEdit) {
        this.row = row;
        this.textColor = textColor;
        this.background = background;
        this.column = column;
        this.IsEdit = IsEdit;
    }

    public TabLeDao setRow(int row) {
        this.row = row;
        return this;
    }

    public TabLeDao setColumn(int column) {
        this.column = column;
        return this;
    }

    public TabLeDao setEdit(Boolean isEdit) {
        IsEdit = isEdit;
        return this;
    }

    public TabLeDao setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TabLeDao setBackground(@ColorInt int background) {
        this.background = background;
        return this;
    }

    /**
     * 复制一份，编辑状态重置为 false
     */
    public static TabLeDao create(TabLeDao target) {
        // textSize is not passed to the constructor, so the copy always keeps the default of -1,
        // whatever size the source had.
        return new TabLeDao(target.textColor, target.background, target.row, target.column, false);
    }
}
