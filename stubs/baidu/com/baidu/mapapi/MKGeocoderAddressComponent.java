// A plain stand-in for the map SDK, which cannot be had here: a device and a renderer are not rebuilt.
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {
	public String city;
	public String district;
	public String street;
}
