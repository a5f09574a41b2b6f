/*
 * Holds one row of weather data (week, temperature, weather text, wind and an int image value),
 * set together in the constructor and changeable later through plain setters; nothing is validated
 * or derived.
 */
package com.privivik.model;

/**
 * @msg 生活指数
 */
public class WeatherGridBean {
	private String week;
	private String temp;
	private String weather;
	private String wind;
	private int img;

	/**
	 * Argument order is week, temp, weather, wind, img; the four strings share one type, so
	 * swapped arguments still compile.
	 */
	public WeatherGridBean(String week, String temp, String weather,
			String wind, int img) {
		this.week = week;
		this.temp = temp;
		this.weather = weather;
		this.img = img;
		this.wind = wind;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

}
