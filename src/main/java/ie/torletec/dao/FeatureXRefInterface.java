package ie.torletec.dao;

/**
 * The cross reference between a sale line and the features chosen for it.
 */
public interface FeatureXRefInterface {
}
