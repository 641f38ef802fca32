// Stand-in for Forge 14.23.5.2860's Event: something posted on an event bus, perhaps cancelled.
package net.minecraftforge.fml.common.eventhandler;

public class Event {
    private boolean canceled;

    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(getClass().getName() + " cannot be canceled");
        }
        this.canceled = canceled;
    }
}
