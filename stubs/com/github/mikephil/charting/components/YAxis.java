// Stands in for MPAndroidChart's YAxis: the value axis of a chart (all it has is in AxisBase).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
