/*
 * Result of HomeManager.selectHome: a Status plus the data that status needs. Only FOUND carries a
 * home and only NOT_FOUND carries the requested name; in other cases those getters return null.
 * The package-private factories are the only way to build one.
 */
package com.github.pridavio.eztp.manager;

import com.github.pridavio.eztp.data.Home;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HomeSelection {

    public enum Status {
        FOUND,
        NO_HOMES,
        NAME_REQUIRED,
        NOT_FOUND
    }

    private final Status status;
    private final Home home;
    private final String requestedName;
    private final List<String> availableNames;

    private HomeSelection(Status status, Home home, String requestedName,
            List<String> availableNames) {
        this.status = status;
        this.home = home;
        this.requestedName = requestedName;
        // The name list is copied and wrapped, so later changes to the caller's list don't reach
        // this object and callers cannot modify what getAvailableNames returns. A null list would
        // fail here.
        this.availableNames = Collections.unmodifiableList(new ArrayList<>(availableNames));
    }

    static HomeSelection found(Home home, List<String> availableNames) {
        return new HomeSelection(Status.FOUND, home, null, availableNames);
    }

    static HomeSelection noHomes() {
        return new HomeSelection(Status.NO_HOMES, null, null, Collections.emptyList());
    }

    static HomeSelection nameRequired(List<String> availableNames) {
        return new HomeSelection(Status.NAME_REQUIRED, null, null, availableNames);
    }

    static HomeSelection notFound(String requestedName, List<String> availableNames) {
        return new HomeSelection(Status.NOT_FOUND, null, requestedName, availableNames);
    }

    public Status getStatus() {
        return status;
    }

    public Home getHome() {
        return home;
    }

    public String getRequestedName() {
        return requestedName;
    }

    public List<String> getAvailableNames() {
        return availableNames;
    }
}
