/* Stand-in video cloud: the list of areas whose routes the server serves. */
package cloudstub;

class Areas {
    static void register(CloudServer server) {
        // each area: new XxxArea(server); which calls server.route(...) for its paths
        new BillingArea(server);
        new DeviceArea(server);
        new EventArea(server);
        new RecordingArea(server);
        new SessionArea(server);
        new UserArea(server);
    }

    static void stop(CloudServer server) {
        DeviceArea.stop(server);
    }
}
