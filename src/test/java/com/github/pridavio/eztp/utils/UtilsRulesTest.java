/*
 * Checks the text rules of I18n: how Localizer.format fills %s placeholders, that a component
 * argument is copied together with its style, and how forLocale normalises locale names and falls
 * back. The text helper flattens a component and its siblings into plain text so that results
 * compare as strings.
 */
package com.github.pridavio.eztp.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;

import org.junit.jupiter.api.Test;

class UtilsRulesTest {

    @Test
    void formatFillsSequentialAndPositionalArgumentsAndLeavesOtherReferencesLiteral() {
        assertEquals("a and b", text(I18n.Localizer.format("%s and %s", "a", "b")));
        assertEquals("b a b", text(I18n.Localizer.format("%2$s %s %2$s", "a", "b")));
        // A doubled percent sign becomes a single one and is never read as a placeholder.
        assertEquals("100% of %s", text(I18n.Localizer.format("100%% of %%s")));
        // %3$s and %0$s name no valid argument and %d is not %s, so all three stay literal. The
        // bare %s take null, then b, then run out, and %1$s gives null again.
        assertEquals("%3$s null b %s %0$s %d null",
                text(I18n.Localizer.format("%3$s %s %s %s %0$s %d %1$s", null, "b")));
    }

    @Test
    void aComponentArgumentIsCopiedWithItsStyle() {
        TextComponentString name = new TextComponentString("Bob");
        name.func_150256_b().func_150238_a(TextFormatting.RED);
        ITextComponent message = I18n.Localizer.format("Hi %s!", name);
        // Changing the original after formatting must not reach the message, which keeps the red
        // Bob.
        name.func_150257_a(new TextComponentString(" (changed)"));
        name.func_150256_b().func_150238_a(TextFormatting.GREEN);
        assertEquals("Hi <red>Bob</red>!", MinecraftServer.render(message));
    }

    @Test
    void localesAreNormalisedAndFallBackToEnglishThenToTheKey() {
        // Names are trimmed and lowercased, with the hyphen turned into an underscore; unknown
        // names and null both become en_us.
        assertEquals("zh_cn", I18n.forLocale(" ZH-CN ").getLocale());
        assertEquals("en_us", I18n.forLocale("fr_fr").getLocale());
        assertEquals("en_us", I18n.forLocale(null).getLocale());
        String english = text(I18n.forLocale("en_us").translate("message.eztp.home.saved", "base"));
        assertEquals("Home base saved.", english);
        assertNotEquals(english, text(I18n.forLocale("zh_CN").translate("message.eztp.home.saved", "base")));
        assertEquals("message.eztp.no_such_key", text(I18n.forLocale("zh_cn").translate("message.eztp.no_such_key")));
    }

    /**
     * Depth first: each component's own text, followed by the text of its siblings.
     */
    private static String text(ITextComponent component) {
        StringBuilder text = new StringBuilder(component.getText());
        for (ITextComponent sibling : component.getSiblings()) {
            text.append(text(sibling));
        }
        return text.toString();
    }
}
