/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn): not served by any registry;
 * only the members the app calls. The source is not sent anywhere, so nothing is kept.
 */
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public ConsultSource(String uri, String title, String custom) {
    }
}
