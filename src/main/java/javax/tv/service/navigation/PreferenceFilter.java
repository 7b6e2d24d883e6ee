package javax.tv.service.navigation;

import javax.tv.service.Service;

/**
 * The <code>PreferenceFilter</code> enables filtering of services based on a
 * named preference. All services that pass this filter have a name matching
 * one of the listed preferences.
 * 
 * @see ServiceFilter
 * @see ServiceList
 */
public final class PreferenceFilter extends ServiceFilter {

	/**
	 * The preference value.
	 */
	private FavoriteServicesName favoriteServicesName = null;

	/**
	 * Constructs a filter for a preference.
	 * 
	 * @throws NullPointerException
	 *             if preference is <code>null</code> or has a name that is
	 *             <code>null</code>
	 * @throws IllegalArgumentException
	 *             if a preference with the specified name does not exist
	 * @see #listPreferences
	 */
	public PreferenceFilter(FavoriteServicesName preference) {

		// A null name is rejected here, so the equalsIgnoreCase call below never runs on null.
		if ((preference == null) || (preference.getName() == null))
			throw new NullPointerException();

		// the List of favorite Services
		FavoriteServicesName favoriteServicesNames[] = PreferenceFilter
				.listPreferences();

		// listPreferences returns an empty array, not null, so the loop below is what decides
		// acceptance.
		if (favoriteServicesNames == null)
			throw new IllegalArgumentException("No list exists!");

		// Is the parametrized favorite name in existence
		for (int i = 0; i < favoriteServicesNames.length; i++) {
			// Names are matched ignoring case. The loop does not stop at a match, and the caller's
			// object is stored, not the listed one.
			if (preference.getName().equalsIgnoreCase(
					favoriteServicesNames[i].getName()))
				this.favoriteServicesName = preference;
		}

		// Favorite Service Name does not exist
		if (this.favoriteServicesName == null)
			throw new IllegalArgumentException("Preference ["
					+ preference.getName() + "] not exists!");

	}

	/**
	 * Lists the different preferences recognized by the implementation.
	 * Currently no preferences are recognized.
	 */
	public static FavoriteServicesName[] listPreferences() {
		// With this empty array, no name can match. The constructor therefore throws
		// IllegalArgumentException, and accept returns false.
		return new FavoriteServicesName[0];
	}

	/**
	 * Gets the associated preference value.
	 * 
	 * @return the preference
	 */
	public FavoriteServicesName getFilterValue() {
		return favoriteServicesName;
	}

	/**
	 * Returns <code>true</code> if <code>service</code> has been designated a
	 * favorite service otherwise <code>false</code>
	 * 
	 * @throws NullPointerException
	 *             if <code>service.getName()</code> returns <code>null</code>
	 * @return <code>true</code> if <code>service</code> has been designated a
	 *         favorite service otherwise <code>false</code>
	 */
	public boolean accept(Service service) {

		if (service.getName() == null) {
			throw new NullPointerException("service.getName() == NULL");
		}

		// The service name is checked against every listed preference, ignoring case.
		FavoriteServicesName[] existingFavoriteServicesNames = PreferenceFilter
				.listPreferences();

		for (int i = 0; i < existingFavoriteServicesNames.length; i++) {
			if (service.getName().equalsIgnoreCase(
					existingFavoriteServicesNames[i].getName()))
				return true;
		}

		return false;

	}

}
