package GarvaVio;

/**
 * The access control of a session: who its user is.
 */
public interface IUserAccountControl {
	String getUserId();
}
