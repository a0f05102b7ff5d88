/*
 * Builds the "delete" command tree and turns each parsed command into a deletion task. There are
 * four branches: radius, expansion, trim and timedtrim (the last is handled by executeCleanup).
 * Each branch takes a task name, a center, one or two radii, an optional time and an optional
 * trailing dimension. The advArgs flag chooses between the custom
 * CenterArgument/RadiusArgument/EnumArgument types and plain vanilla types paired with suggestion
 * providers. Every execute handler reads values back by the same string names used at
 * registration, builds an IDeletionTask and passes it to ServerManager.INSTANCE.startTask with the
 * sender id and the wrapper.
 */
package velrifen.common.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.command.CommandSource;
import net.minecraft.command.arguments.ColumnPosArgument;
import net.minecraft.command.arguments.DimensionArgument;
import net.minecraft.command.arguments.ILocationArgument;
import net.minecraft.command.arguments.TimeArgument;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.server.command.EnumArgument;

import velrifen.common.commands.arguments.CenterArgument;
import velrifen.common.commands.arguments.RadiusArgument;
import velrifen.common.deleter.tasks.DeletionCircle;
import velrifen.common.deleter.tasks.DeletionCircleExpansion;
import velrifen.common.deleter.tasks.DeletionExcess;
import velrifen.common.deleter.tasks.DeletionSquare;
import velrifen.common.deleter.tasks.DeletionSquareExpansion;
import velrifen.common.deleter.tasks.DeletionTimeOut;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.manager.ServerManager;
import velrifen.common.utils.misc.CommandBuilder;
import velrifen.common.utils.misc.CommandWrapper;
import velrifen.common.utils.misc.GenShape;

public class DeletionCommand
{
    /**
     * Registers the four branches in order on one CommandBuilder, closing each with popTop before
     * the next addLiteral. The argument names given here are the keys the execute methods later
     * look up, so renaming one side without the other breaks lookup at run time.
     */
    public static CommandBuilder createDeletionCommand(boolean advArgs)
    {
        CommandBuilder commandBuilder = new CommandBuilder("delete");



        // The same command reference is attached both to the last required argument and to
        // Dimension, so the command can end before or after the dimension.
        Command<CommandSource> radCmd = DeletionCommand::executeRadius;
        commandBuilder.addLiteral("radius");

        // word() accepts a single token without spaces, so task names cannot contain spaces.
        commandBuilder.addArgument("Task Name", StringArgumentType.word());

        if (advArgs)
        {
            // In advanced mode the shape is parsed into a GenShape at parse time, and
            // executeRadius reads it back with that type.
            commandBuilder.addArgument("Shape", EnumArgument.enumArgument(GenShape.class));
            commandBuilder.addArgument("Center", CenterArgument.center());
            // Radius is bounded to 1..25000 at parse time; values outside that range are rejected
            // before executeRadius runs.
            commandBuilder.addArgument("Radius", RadiusArgument.integer(1, 25000), radCmd);
        }
        else
        {
            // In simple mode the shape is an unchecked word with listShape suggestions, and it is
            // converted to a GenShape only inside the execute method.
            commandBuilder.addArgument("Shape", StringArgumentType.word(), DeletionCommand::listShape);
            // The center is stored under the same name in both modes, and the handlers read it as
            // an ILocationArgument either way.
            commandBuilder.addArgument("Center", ColumnPosArgument.func_212603_a(), CenterArgument::listSimpleSuggestion);
            commandBuilder.addArgument("Radius", IntegerArgumentType.integer(1, 25000), radCmd);
        }

        // Dimension is optional; the handlers fall back to the sender's dimension through
        // getOrDefault when it is absent.
        commandBuilder.addArgument("Dimension", DimensionArgument.func_212595_a(), radCmd).popTop();




        Command<CommandSource> rectCmd = DeletionCommand::executeExpansion;
        commandBuilder.addLiteral("expansion");

        commandBuilder.addArgument("Task Name", StringArgumentType.word());
        if (advArgs)
        {
            commandBuilder.addArgument("Shape", EnumArgument.enumArgument(GenShape.class));
            commandBuilder.addArgument("Center", CenterArgument.center());
            // Both radii have only a lower bound of 1 here. Their ordering and the size of the
            // ring are checked in executeExpansion instead.
            commandBuilder.addArgument("Min Radius", RadiusArgument.integer(1));
            commandBuilder.addArgument("Max Radius", RadiusArgument.integer(1), rectCmd);
        }
        else
        {
            commandBuilder.addArgument("Shape", StringArgumentType.word(), DeletionCommand::listShape);
            commandBuilder.addArgument("Center", ColumnPosArgument.func_212603_a(), CenterArgument::listSimpleSuggestion);
            commandBuilder.addArgument("Min Radius", IntegerArgumentType.integer(1));
            commandBuilder.addArgument("Max Radius", IntegerArgumentType.integer(1), rectCmd);
        }
        commandBuilder.addArgument("Dimension", DimensionArgument.func_212595_a(),  rectCmd).popTop();




        // trim takes no shape, only a center and a minimum radius, and builds a DeletionExcess
        // task.
        Command<CommandSource> trimCmd = DeletionCommand::executeTrim;
        commandBuilder.addLiteral("trim");

        commandBuilder.addArgument("Task Name", StringArgumentType.word());
        if (advArgs)
        {
            commandBuilder.addArgument("Center", CenterArgument.center());
            commandBuilder.addArgument("Min Radius", RadiusArgument.integer(1),  trimCmd);
        }
        else
        {
            commandBuilder.addArgument("Center", ColumnPosArgument.func_212603_a(), CenterArgument::listSimpleSuggestion);
            commandBuilder.addArgument("Min Radius", IntegerArgumentType.integer(1),  trimCmd);
        }
        commandBuilder.addArgument("Dimension", DimensionArgument.func_212595_a(),  trimCmd).popTop();



        Command<CommandSource> cleanupCmd = DeletionCommand::executeCleanup;
        // The literal is "timedtrim", but it runs executeCleanup, which builds a DeletionTimeOut
        // task.
        commandBuilder.addLiteral("timedtrim");

        commandBuilder.addArgument("Task Name", StringArgumentType.word());
        if (advArgs)
        {
            commandBuilder.addArgument("Center", CenterArgument.center());
            commandBuilder.addArgument("Min Radius", RadiusArgument.integer(1));
        }
        else
        {
            commandBuilder.addArgument("Center", ColumnPosArgument.func_212603_a(), CenterArgument::listSimpleSuggestion);
            commandBuilder.addArgument("Min Radius", IntegerArgumentType.integer(1));
        }
        // Min Time is parsed by TimeArgument into an int, which executeCleanup reads back as an
        // Integer.
        commandBuilder.addArgument("Min Time", TimeArgument.func_218091_a(),  cleanupCmd);
        commandBuilder.addArgument("Dimension", DimensionArgument.func_212595_a(),  cleanupCmd).popTop();





        // The builder is returned unregistered; the caller decides where to attach it.
        return commandBuilder;
    }

    /**
     * Suggests GenShape names for the simple-mode Shape word. With an empty remaining input, every
     * shape is suggested.
     */
    private static CompletableFuture<Suggestions> listShape(CommandContext<CommandSource> ctx, SuggestionsBuilder suggestionsBuilder)
    {
        String lowerCase = suggestionsBuilder.getRemaining().toLowerCase(Locale.ROOT);
        // Matching is a case-insensitive prefix test, but the suggestion text is the shape's
        // toString, which valueOf parses.
        Stream.of(GenShape.values()).filter(b -> b.toString().toLowerCase(Locale.ROOT).startsWith(lowerCase)).forEach(p -> suggestionsBuilder.suggest(p.toString()));
        return suggestionsBuilder.buildFuture();
    }

    private static int executeCleanup(CommandContext<CommandSource> ctx)
    {
        // Each handler wraps the context so arguments can be fetched by name and type, and errors
        // can be reported to the sender.
        CommandWrapper wrapper = new CommandWrapper(ctx);
        String name = wrapper.get("Task Name", String.class);
        // Resolves the center against the command source, so relative coordinates depend on where
        // the sender stands.
        BlockPos center = CenterArgument.getVanillaBlockPos(wrapper.get("Center", ILocationArgument.class), ctx.getSource());
        int radius = wrapper.get("Min Radius", Integer.class);
        int timeOut = wrapper.get("Min Time", Integer.class);
        // When no dimension was typed, the default is derived from the source's world through this
        // call chain.
        DimensionType dim = wrapper.getOrDefault("Dimension", DimensionType.class, wrapper.getSource().func_197023_e().func_201675_m().func_186058_p());
        // The center's two coordinates passed here become the ChunkPos components, and the task
        // receives that position together with the radius and time-out.
        ServerManager.INSTANCE.startTask(new DeletionTimeOut(name, dim, new ChunkPos(center.func_177958_n(), center.func_177952_p()), radius, timeOut), wrapper.getSenderId(), wrapper);
        // Returns 0 whether or not the task started; any feedback goes through the wrapper passed
        // to startTask.
        return 0;
    }

    private static int executeTrim(CommandContext<CommandSource> ctx)
    {
        CommandWrapper wrapper = new CommandWrapper(ctx);
        String name = wrapper.get("Task Name", String.class);
        BlockPos center = CenterArgument.getVanillaBlockPos(wrapper.get("Center", ILocationArgument.class), ctx.getSource());
        int radius = wrapper.get("Min Radius", Integer.class);
        // Same dimension fallback as executeCleanup.
        DimensionType dim = wrapper.getOrDefault("Dimension", DimensionType.class, wrapper.getSource().func_197023_e().func_201675_m().func_186058_p());
        ServerManager.INSTANCE.startTask(new DeletionExcess(name, dim, new ChunkPos(center.func_177958_n(), center.func_177952_p()), radius), wrapper.getSenderId(), wrapper);
        return 0;
    }

    private static int executeRadius(CommandContext<CommandSource> ctx)
    {
        CommandWrapper wrapper = new CommandWrapper(ctx);
        String name = wrapper.get("Task Name", String.class);

        // In simple mode the shape arrives as a plain word and goes through GenShape.valueOf in
        // upper case, which accepts a constant name in any case and throws
        // IllegalArgumentException for anything else. In advanced mode EnumArgument has already
        // parsed it, so the GenShape value is read directly.
        GenShape shape = wrapper.hasValue("Shape", String.class) ? GenShape.valueOf(wrapper.get("Shape", String.class).toUpperCase(Locale.ROOT)) : wrapper.get("Shape", GenShape.class);
        BlockPos center = CenterArgument.getVanillaBlockPos(wrapper.get("Center", ILocationArgument.class), ctx.getSource());
        int radius = wrapper.get("Radius", Integer.class);
        DimensionType dim = wrapper.getOrDefault("Dimension", DimensionType.class, wrapper.getSource().func_197023_e().func_201675_m().func_186058_p());

        // Only SQUARE and CIRCLE produce a task. Any other GenShape value leaves task null and is
        // reported as an error below instead of being started.
        IDeletionTask task = null;
        switch (shape)
        {
            case SQUARE:
                task = new DeletionSquare(
                        name,
                        dim,
                        new ChunkPos(center.func_177958_n(), center.func_177952_p()),
                        radius);
                break;
            case CIRCLE:
                task = new DeletionCircle(
                        name,
                        dim,
                        new ChunkPos(center.func_177958_n(), center.func_177952_p()),
                        radius);
                break;
            default:
                break;
        }

        // The null check catches the default branch of the switch, so unsupported shapes never
        // reach startTask.
        if(task == null)
        {
            wrapper.sendErrorMessage("Couldn't create Task!");
            return 0;
        }

        ServerManager.INSTANCE.startTask(task, wrapper.getSenderId(), wrapper);
        return 0;
    }

    private static int executeExpansion(CommandContext<CommandSource> ctx)
    {
        CommandWrapper wrapper = new CommandWrapper(ctx);
        String name = wrapper.get("Task Name", String.class);
        // The shape is resolved the same way as in executeRadius. A plain word must match a
        // GenShape constant name, in any case, or valueOf throws.
        GenShape shape = wrapper.hasValue("Shape", String.class) ? GenShape.valueOf(wrapper.get("Shape", String.class).toUpperCase(Locale.ROOT)) : wrapper.get("Shape", GenShape.class);
        BlockPos center = CenterArgument.getVanillaBlockPos(wrapper.get("Center", ILocationArgument.class), ctx.getSource());
        int minRadius = wrapper.get("Min Radius", Integer.class);
        int maxRadius = wrapper.get("Max Radius", Integer.class);
        // Equal radii are allowed; only min greater than max is refused.
        if (minRadius > maxRadius)
        {
            wrapper.sendErrorMessage("Min Radius is not allowed to be bigger then Max Radius");
            return 0;
        }
        // Both radii are widened to long before squaring, because a radius near Integer.MAX_VALUE
        // would overflow int. For example, min 10000 and max 40000 give 1,600,000,000 minus
        // 100,000,000 = 1,500,000,000, which is over the limit.
        long size = ((long) maxRadius * maxRadius) - ((long) minRadius * minRadius);
        // The limit is a strict greater-than. With min 1, max 31622 gives 999,950,883 and passes,
        // while max 31623 gives 1,000,014,128 and is refused.
        if (size > 1000000000)
        {
            wrapper.sendErrorMessage("Expansions bigger then 1Billion Chunks are not allowed");
            return 0;
        }
        // The dimension is resolved only after both radius checks pass, so rejected input returns
        // before this lookup.
        DimensionType dim = wrapper.getOrDefault("Dimension", DimensionType.class, wrapper.getSource().func_197023_e().func_201675_m().func_186058_p());

        IDeletionTask task = null;
        // Maps the shape to the matching expansion task, which receives both radii rather than the
        // single radius used in executeRadius.
        switch (shape)
        {
            case SQUARE:
                task = new DeletionSquareExpansion(
                        name,
                        dim,
                        new ChunkPos(center.func_177958_n(), center.func_177952_p()),
                        minRadius, maxRadius);
                break;
            case CIRCLE:
                task = new DeletionCircleExpansion(
                        name,
                        dim,
                        new ChunkPos(center.func_177958_n(), center.func_177952_p()),
                        minRadius, maxRadius);
                break;
            default:
                break;
        }

        if(task == null)
        {
            wrapper.sendErrorMessage("Couldn't create Task!");
            return 0;
        }

        // Starts the task under the sender's id, with the wrapper so the manager can report back
        // through the same command context.
        ServerManager.INSTANCE.startTask(task, wrapper.getSenderId(), wrapper);
        return 0;
    }
}
