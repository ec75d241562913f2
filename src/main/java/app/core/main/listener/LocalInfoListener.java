/*
 * Callback that LocalInfoFetchTask calls on the main thread with the parsed IP location.
 */
package app.core.main.listener;

import com.peldalix.fastturbovpn.dao.Local_data;

public interface LocalInfoListener {
    void onLocalInfo(Local_data localData);
}
