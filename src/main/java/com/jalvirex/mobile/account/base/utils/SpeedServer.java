/*
 * Server url with its measured time; as a Comparator it sorts ascending by time, fastest first,
 * and Double.compare gives NaN a fixed place, after every number.
 */
package com.jalvirex.mobile.account.base.utils;

import java.util.Comparator;

/**
 * 服务器测速结果，按时间从快到慢排序
 */
public class SpeedServer implements Comparator<SpeedServer> {

	private String url;

	private double time;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

	@Override
	public int compare(SpeedServer lhs, SpeedServer rhs) {
		return Double.compare(lhs.time, rhs.time);
	}
}
