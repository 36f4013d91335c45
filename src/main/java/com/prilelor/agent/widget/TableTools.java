/*
 * Fills a TableLayout with one view per cell, building a grid of column titles, row titles and
 * body text. Each cell's look comes from the last TabLeDao whose row and column match it, with
 * defaults where none does. The grid lines are the table's gray background showing through the
 * margins left between cells.
 */
package com.prilelor.agent.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.prilelor.agent.dao.TabLeDao;

/**
 * 表格生成：第 0 行为列标题，之后每个行标题一行；cells[r][c] 填在第 r+1 行第 c+1 列，null 为空格。
 * TabLeDao 按行列指定单元格的颜色、字号，IsEdit 的单元格为 EditText
 */
public class TableTools {

    public static void buildTable(Context context, TableLayout table, String[] columnTitles, String[] rowTitles,
                                  String[][] cells, TabLeDao... styles) {
        // Uses 1-pixel lines and 8-pixel padding.
        buildTable(context, table, columnTitles, rowTitles, cells, 1, 8, styles);
    }

    /**
     * @param lineWidth 单元格之间的线宽（像素）
     * @param padding   单元格内边距（像素）
     */
    public static void buildTable(Context context, TableLayout table, String[] columnTitles, String[] rowTitles,
                                  String[][] cells, int lineWidth, int padding, TabLeDao... styles) {
        // Clearing first lets the same table be rebuilt without duplicating rows.
        table.removeAllViews();
        table.setBackgroundColor(Color.parseColor("#DDDDDD"));
        for (int r = 0; r <= rowTitles.length; r++) {
            TableRow row = new TableRow(context);
            for (int c = 0; c < columnTitles.length; c++) {
                // Row 0 takes the column titles and body column 0 takes the row titles; any other
                // cell, for example r=2, c=3, reads cells[1][2].
                String text = r == 0 ? columnTitles[c] : c == 0 ? rowTitles[r - 1] : cell(cells, r - 1, c - 1);
                TabLeDao style = null;
                // The loop does not stop at a match, so a later style for the same cell wins.
                for (TabLeDao s : styles) {
                    if (s.row == r && s.column == c) {
                        style = s;
                    }
                }
                // The cell is editable only when IsEdit is Boolean.TRUE; a null IsEdit counts as
                // not editable.
                TextView view = style != null && Boolean.TRUE.equals(style.IsEdit) ? new EditText(context) : new TextView(context);
                view.setText(text == null ? "" : text);
                view.setGravity(Gravity.CENTER);
                view.setPadding(padding, padding, padding, padding);
                // A textColor of 0 keeps the default dark gray, and a textSize of -1 keeps the
                // view's own size.
                view.setTextColor(style != null && style.textColor != 0 ? style.textColor : Color.parseColor("#333333"));
                if (style != null && style.textSize != -1) {
                    view.setTextSize(style.textSize);
                }
                view.setBackgroundColor(style != null ? style.background : Color.WHITE);
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                // Only left and top margins are set, so gray shows between neighbouring cells and
                // along the table's top and left edges.
                params.setMargins(lineWidth, lineWidth, 0, 0);
                row.addView(view, params);
            }
            table.addView(row);
        }
    }

    private static String cell(String[][] cells, int row, int column) {
        // Missing arrays, rows or columns give null, which is shown as an empty cell.
        if (cells == null || row >= cells.length || cells[row] == null || column >= cells[row].length) {
            return null;
        }
        return cells[row][column];
    }
}
