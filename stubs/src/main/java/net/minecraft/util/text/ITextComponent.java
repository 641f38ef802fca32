// Stand-in for Minecraft 1.12.2's ITextComponent: a piece of chat text with a style and children.
package net.minecraft.util.text;

import java.util.List;

public interface ITextComponent {
    /** Never null. */
    Style func_150256_b();

    ITextComponent func_150255_a(Style style);

    ITextComponent func_150257_a(ITextComponent sibling);

    /** A deep copy: text, style and children. */
    ITextComponent func_150259_f();

    /** This component's own text, without its children. */
    String getText();

    List<ITextComponent> getSiblings();
}
