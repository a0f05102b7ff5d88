/*
 * Parses a two-part center coordinate for Brigadier commands and offers tab completion for it.
 * parse reads one coordinate with ICoordinate.parseCoordinate, requires a single space, reads the
 * second, and wraps both in a CenterLocation; a missing separator raises POS_INCOMPLETE. The
 * suggestion methods test each space-separated typed token against a fixed table of
 * SuggestionEntry templates. The static helpers take a parsed ILocationArgument from a command
 * context and turn it into a BlockPos for a CommandSource.
 */
package velrifen.common.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.command.CommandSource;
import net.minecraft.command.arguments.ILocationArgument;
import net.minecraft.command.arguments.LocationInput;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.StringTextComponent;

public class CenterArgument implements ArgumentType<ILocationArgument> {
    /**
     * Sample inputs for getExamples; each has the two space-separated parts that parse requires.
     */
    private static final Collection<String> EXAMPLES = ObjectArrayList.wrap(new String[]{"0 0", "~ ~", "^ ^", "^1 ^-5", "~0.5 ~-5", "0b 0","^1b ^-5b", "~0.5 ~-5b"});
    public static final SimpleCommandExceptionType POS_INCOMPLETE = new SimpleCommandExceptionType(new StringTextComponent("Center Coordinate Incomplete"));
    /**
     * An entry is offered with its tooltip when a typed token is a case-insensitive prefix of the
     * entry text.
     */
    public static final SuggestionEntry[] SUGGESTIONS = new SuggestionEntry[]{
            new SuggestionEntry("0 0" , "Chunk Position"),
            new SuggestionEntry("~ ~" , "Player Position (~)"),
            new SuggestionEntry("^ ^" , "Spawn Point (^)"),
            new SuggestionEntry("1b 100" , "Block Position, (b)"),
            new SuggestionEntry("^100 ^" , "Spawn Point with Chunk Offset (^)"),
            new SuggestionEntry("^100b 100" , "Spawn Point with Block Offset (^)"),
            new SuggestionEntry("~100 ~" , "Player Position with Chunk Offset (~)"),
            new SuggestionEntry("~100b ^100" , "Player Position with Block Offset (~)")
    };
    public static final SuggestionEntry[] SIMPLE_SUGGESTION = new SuggestionEntry[]{
            new SuggestionEntry("0 0" , "Chunk Position"),
            new SuggestionEntry("~ ~" , "Player Position (~)")
    };


    public static CenterArgument center(){
        return new CenterArgument();
    }

    @Override
    public ILocationArgument parse(StringReader reader) throws CommandSyntaxException {
        // Kept so a failure can put the cursor back, making the error point at the start of the
        // argument.
        int i = reader.getCursor();
        ICoordinate coord = ICoordinate.parseCoordinate(reader);
        // Exactly one space must follow the first coordinate; any other character, or end of
        // input, raises POS_INCOMPLETE.
        if (reader.canRead() && reader.peek() == ' ') {
            reader.skip();
            return new CenterLocation(coord, ICoordinate.parseCoordinate(reader));
        } else {
            reader.setCursor(i);
            throw POS_INCOMPLETE.createWithContext(reader);
        }
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Each token is tested against each entry, so an entry can be suggested once per matching
        // token; empty input splits to one empty token, which prefixes all eight entries. Example:
        // "~1 0" gives "~1", matching "~100 ~" and "~100b ^100", and "0", matching "0 0".
        String[] value = builder.getRemaining().split(" ");
        for(int i = 0 ; i < value.length; i++)
            for(int j = 0 ; j < SUGGESTIONS.length; j++)
                if(SUGGESTIONS[j].matches(value[i]))
                    SUGGESTIONS[j].suggest(builder);
        return builder.buildFuture();
    }

    public static CompletableFuture<Suggestions> listSimpleSuggestion(CommandContext<CommandSource> context, SuggestionsBuilder builder) {
        String[] value = builder.getRemaining().split(" ");
        for(int i = 0 ; i < value.length; i++)
            for(int j = 0 ; j < SIMPLE_SUGGESTION.length; j++)
                if(SIMPLE_SUGGESTION[j].matches(value[i]))
                    SIMPLE_SUGGESTION[j].suggest(builder);
        return builder.buildFuture();
    }


    /**
     * The command must have registered an ILocationArgument under name; it is then resolved
     * against the command's source.
     */
    public static BlockPos getBlockPos(CommandContext<CommandSource> context, String name) throws CommandSyntaxException {
        return context.<ILocationArgument>getArgument(name, ILocationArgument.class).func_197280_c(context.getSource());
    }

    /**
     * Only a LocationInput gets the per-axis handling below, one boolean flag per axis; any other
     * argument resolves itself.
     */
    public static BlockPos getVanillaBlockPos(ILocationArgument argument, CommandSource source) {
        if(argument instanceof LocationInput){
            LocationInput input = (LocationInput) argument;
            Vec3d result = input.func_197281_a(source);
            if (input.func_200380_a()) {
                // A flagged axis is adjusted using the source's matching component, once whole and
                // once divided by 16 as a double; unflagged axes keep their computed value.
                result = result.func_178786_a(source.func_197036_d().func_82615_a(), 0, 0).func_72441_c(source.func_197036_d().func_82615_a() / 16, 0, 0);
            }

            if (input.func_200381_b()) {
                result = result.func_178786_a(0, source.func_197036_d().func_82617_b(), 0).func_72441_c(0, source.func_197036_d().func_82617_b() / 16, 0);
            }

            if (input.func_200382_c()) {
                result = result.func_178786_a(0, 0, source.func_197036_d().func_82616_c()).func_72441_c(0, 0, source.func_197036_d().func_82616_c() / 16);
            }
            return new BlockPos(result);
        }
        return argument.func_197280_c(source);
    }



    public Collection<String> getExamples(){
        return EXAMPLES;
    }





    public static class SuggestionEntry{
        String entry;
        String tooltip;
        public SuggestionEntry(String entry, String tooltip){
            this.entry = entry; this.tooltip = tooltip;
        }
        /**
         * Locale.ROOT keeps the lowercasing independent of the default locale; an empty s matches
         * every entry.
         */
        public boolean matches(String s){
            return this.entry.toLowerCase(Locale.ROOT).startsWith(s.toLowerCase(Locale.ROOT));
        }

        public void suggest(SuggestionsBuilder builder){
            builder.suggest(this.entry,new LiteralMessage(this.tooltip));
        }
    }
}
