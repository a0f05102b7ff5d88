/*
 * Requires one method, createSuggestion, that returns a text component.
 */
package velrifen.common.commands.arguments;

import net.minecraft.util.text.ITextComponent;

public interface ISuggestableEnum {
	ITextComponent createSuggestion();
}
