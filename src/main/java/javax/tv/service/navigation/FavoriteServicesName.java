package javax.tv.service.navigation;

/**
 * The name of a list of favorite services.
 */
public interface FavoriteServicesName {

	public String getName();
}
