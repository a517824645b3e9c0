// Stand-in for L2 Tabs' AttrDispEntry: how one attribute shows in the attribute tab.
package dev.xkmc.l2tabs.init.data;

public record AttrDispEntry(boolean percent, int order, double base) {
}
