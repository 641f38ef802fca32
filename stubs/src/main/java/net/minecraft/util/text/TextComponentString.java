// Stand-in for Minecraft 1.12.2's TextComponentString: plain text with a style and children.
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.List;

public class TextComponentString implements ITextComponent {
    private final String text;
    private final List<ITextComponent> siblings = new ArrayList<ITextComponent>();
    private Style style;

    public TextComponentString(String text) {
        this.text = text;
    }

    @Override
    public Style func_150256_b() {
        if (style == null) {
            style = new Style();
        }
        return style;
    }

    @Override
    public ITextComponent func_150255_a(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public ITextComponent func_150257_a(ITextComponent sibling) {
        // Unlike Minecraft, this does not make the sibling's style inherit from this component's
        // style.
        siblings.add(sibling);
        return this;
    }

    @Override
    public ITextComponent func_150259_f() {
        TextComponentString copy = new TextComponentString(text);
        copy.style = func_150256_b().copy();
        for (ITextComponent sibling : siblings) {
            copy.siblings.add(sibling.func_150259_f());
        }
        return copy;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public List<ITextComponent> getSiblings() {
        return siblings;
    }
}
