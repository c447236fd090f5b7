/*
 * Paints equity lines from a map of names to points, set by setLines, with colours taken in the
 * map's iteration order. paintComponent first scans every point for the x range, and for a y range
 * widened to include zero. It then draws a grid with equity labels and with date labels taken from
 * the longest line. Finally it maps each point linearly into the plot area, draws each line as a
 * path and adds a legend entry above the plot.
 */
package com.sysarex.plugin.EquityChart;

import com.sysarex.gui.charts.equitychart.ChartData;
import com.sysarex.lib.language.L;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * EquityChart
 * 
 *	Paints equity lines (x = time in ms, y = equity) with their legend, each line in its colour.
 */
public class EquityChart extends JComponent {

	/**
	 * Margins in pixels around the plot area and the number of grid steps; TICKS 5 gives six
	 * horizontal grid lines.
	 */
	private static final int LEFT = 80, RIGHT = 40, TOP = 30, BOTTOM = 30, TICKS = 5;

	LinkedHashMap<String, ArrayList<ChartData>> lines = new LinkedHashMap<String, ArrayList<ChartData>>();
	private ArrayList<Color> colors = new ArrayList<Color>();
	String plType = "$";

	public void setLines(LinkedHashMap<String, ArrayList<ChartData>> lines, ArrayList<Color> colors, String plType) {
		this.lines = lines;
		this.colors = colors;
		this.plType = plType;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		// the ranges, always holding the zero line; the dates are labelled at the points of the longest line
		long minX = Long.MAX_VALUE, maxX = Long.MIN_VALUE;
		// Starting both at 0 keeps the zero line inside the range: a line running from 100 to 300
		// still gets minY 0.
		double minY = 0, maxY = 0;
		ArrayList<ChartData> axis = new ArrayList<ChartData>();
		for (ArrayList<ChartData> line : lines.values()) {
			if (line.size() > axis.size())
				axis = line;
			for (ChartData d : line) {
				minX = Math.min(minX, d.xValue);
				maxX = Math.max(maxX, d.xValue);
				minY = Math.min(minY, d.yValue);
				maxY = Math.max(maxY, d.yValue);
			}
		}

		// minX is still Long.MAX_VALUE only when no line has a point, which also covers an empty
		// map.
		if (minX > maxX) {
			g2.setColor(Color.GRAY);
			g2.drawString(L.t("No data"), getWidth() / 2 - 20, getHeight() / 2);
			g2.dispose();
			return;
		}
		// Widens a zero-width range by one, for example a single point or equities that are all 0,
		// so the scaling below never divides by zero.
		if (maxX == minX) maxX = minX + 1;
		if (maxY == minY) maxY = minY + 1;

		int w = getWidth() - LEFT - RIGHT, h = getHeight() - TOP - BOTTOM;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

		// grid with the equity and date labels
		for (int i = 0; i <= TICKS; i++) {
			// Integer arithmetic: i=0 gives the bottom edge of the plot and i=TICKS gives its top.
			int py = TOP + h - h * i / TICKS;
			g2.setColor(new Color(230, 230, 230));
			g2.drawLine(LEFT, py, LEFT + w, py);
			g2.setColor(Color.DARK_GRAY);
			String yLabel = String.format("%.2f %s", minY + (maxY - minY) * i / TICKS, plType);
			g2.drawString(yLabel, LEFT - 6 - g2.getFontMetrics().stringWidth(yLabel), py + 4);
		}
		// The step is the ceiling of size/TICKS, so at most five dates are labelled: 12 points
		// give step 3 and labels at 0, 3, 6 and 9.
		for (int k = 0; k < axis.size(); k += (axis.size() + TICKS - 1) / TICKS) {
			int px = LEFT + (int) (w * (double) (axis.get(k).xValue - minX) / (maxX - minX));
			g2.setColor(new Color(230, 230, 230));
			g2.drawLine(px, TOP, px, TOP + h);
			g2.setColor(Color.DARK_GRAY);
			String xLabel = dateFormat.format(new Date(axis.get(k).xValue));
			g2.drawString(xLabel, px - g2.getFontMetrics().stringWidth(xLabel) / 2, TOP + h + 16);
		}
		g2.setColor(Color.GRAY);
		// Screen y grows downwards, so a value sits h times its fraction of the range up from the
		// bottom edge.
		int zeroY = TOP + h - (int) Math.round(h * (0 - minY) / (maxY - minY));
		g2.drawLine(LEFT, zeroY, LEFT + w, zeroY);
		g2.drawRect(LEFT, TOP, w, h);

		// lines and legend
		int i = 0, legendX = LEFT;
		g2.setStroke(new BasicStroke(1.5f));
		for (Map.Entry<String, ArrayList<ChartData>> entry : lines.entrySet()) {
			// colors needs one entry for each line, in the same order as lines, or get throws.
			g2.setColor(colors.get(i++));
			Path2D.Double path = new Path2D.Double();
			for (ChartData d : entry.getValue()) {
				double px = LEFT + w * (double) (d.xValue - minX) / (maxX - minX);
				double py = TOP + h - h * (d.yValue - minY) / (maxY - minY);
				if (path.getCurrentPoint() == null)
					path.moveTo(px, py);
				else
					path.lineTo(px, py);
			}
			g2.draw(path);

			g2.fillRect(legendX, TOP - 18, 10, 10);
			g2.setColor(Color.DARK_GRAY);
			g2.drawString(entry.getKey(), legendX + 14, TOP - 9);
			// Moves past the box, a gap and the name, so the legend entries sit side by side.
			legendX += 24 + g2.getFontMetrics().stringWidth(entry.getKey());
		}
		g2.dispose();
	}
}
