package EvbeTo;

public final class RegionUtil {
	private RegionUtil() {
	}

	// a value that is not a known region, such as "com:8443", is passed through
	public static String toDomain(String region) {
		switch (SettingsUtil.defaultIfEmpty(region, "US").toUpperCase()) {
		case "US":
			return "com";
		case "AU":
			return "com.au";
		case "CN":
			return "com.cn";
		case "EU":
		case "IN":
		case "JP":
			return region.toLowerCase();
		default:
			return region;
		}
	}
}
