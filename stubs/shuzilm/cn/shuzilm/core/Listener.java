// Stand-in for the shuzilm device-id SDK's Listener (vendor SDK, not served): receives the device id.
package cn.shuzilm.core;

public interface Listener {
    void handler(String queryId);
}
