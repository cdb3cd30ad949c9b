package ie.torletec.webaddressslink;

/**
 * A web address kept against a plant item or a workshop job, with its description.
 */
public interface WebAddressLink {

	/**
	 * The web address text kept for the item or job.
	 */
	String getUrl();

	void setUrl(String url);

	String getDescription();

	void setDescription(String description);
}
