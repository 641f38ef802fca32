// Stand-in for Minecraft 1.12.2's Style: colour, bold, click and hover of a text component. Unset
// values (null) are taken from the parent component.
package net.minecraft.util.text;

import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.util.text.event.HoverEvent;

public class Style {
    private TextFormatting color;
    private Boolean bold;
    private ClickEvent clickEvent;
    private HoverEvent hoverEvent;

    public Style func_150238_a(TextFormatting color) {
        this.color = color;
        return this;
    }

    public Style func_150227_a(Boolean bold) {
        this.bold = bold;
        return this;
    }

    public Style func_150241_a(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
        return this;
    }

    public Style func_150209_a(HoverEvent hoverEvent) {
        this.hoverEvent = hoverEvent;
        return this;
    }

    public TextFormatting getColor() {
        return color;
    }

    /**
     * This returns null when bold is unset, unlike Minecraft, whose getBold gives a boolean taken
     * from the parent style, false at the root.
     */
    public Boolean getBold() {
        return bold;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    Style copy() {
        Style copy = new Style();
        copy.color = color;
        copy.bold = bold;
        copy.clickEvent = clickEvent;
        // Here the hover text is deep-copied, while Minecraft's shallow style copy shares the
        // hover event.
        copy.hoverEvent = hoverEvent == null ? null
                : new HoverEvent(HoverEvent.Action.SHOW_TEXT, hoverEvent.getValue().func_150259_f());
        return copy;
    }
}
