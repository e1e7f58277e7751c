/*
 * Gives an implementing entity a device key string that can be read and written.
 */
package com.dalvevan.vfd.entity.facility;

public interface ICorrelatable {
   void setNcmDeviceKey(String key);
   String getNcmDeviceKey();
}
