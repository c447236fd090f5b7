package org.jdesktop.swingx;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Stand-in for WrapLayout (not in the swingx jars on Maven Central): a FlowLayout whose preferred
 * size wraps the components into rows as wide as the container, so the rows below the first show.
 */
public class WrapLayout extends FlowLayout {

	public WrapLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return wrappedSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return wrappedSize(target, false);
	}

	/** The size of the rows the components take when wrapped at the container's width. */
	private Dimension wrappedSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			Container sized = target;
			while (sized.getSize().width == 0 && sized.getParent() != null)
				sized = sized.getParent();
			Insets insets = target.getInsets();
			int hgap = getHgap(), vgap = getVgap();
			int maxWidth = sized.getSize().width == 0 ? Integer.MAX_VALUE : sized.getSize().width - insets.left - insets.right - hgap * 2;

			Dimension size = new Dimension(0, 0);
			int rowWidth = 0, rowHeight = 0;
			for (Component c : target.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				if (rowWidth > 0 && rowWidth + hgap + d.width > maxWidth) {
					addRow(size, rowWidth, rowHeight);
					rowWidth = 0;
					rowHeight = 0;
				}
				rowWidth += (rowWidth > 0 ? hgap : 0) + d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			addRow(size, rowWidth, rowHeight);

			size.width += insets.left + insets.right + hgap * 2;
			size.height += insets.top + insets.bottom + vgap * 2;
			return size;
		}
	}

	private void addRow(Dimension size, int rowWidth, int rowHeight) {
		size.width = Math.max(size.width, rowWidth);
		if (size.height > 0)
			size.height += getVgap();
		size.height += rowHeight;
	}
}
