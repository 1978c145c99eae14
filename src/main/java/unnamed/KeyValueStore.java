/*
 * Declares a token store with expiry, value storing, key removal and clearing.
 */
package unnamed;

public interface KeyValueStore {
    String getToken();
    void setExpiry(long time);
    boolean storeValue(int kind, String token);
    boolean removeKey(String key);
    void clear();
}
