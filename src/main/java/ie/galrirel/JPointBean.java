package ie.galrirel;

/**
 * Marks the program's own search beans (components that pick a business object).
 */
public interface JPointBean {
}
