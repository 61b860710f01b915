package team.yogurt.Managers;

import net.md_5.bungee.api.CommandSender;

/**
 * A /reports subcommand. perform receives the full argument array, with the subcommand's own name
 * at args[0].
 */
public abstract class CommandManager {

    public abstract String getName();

    public abstract String getDescription();

    public abstract String getSyntax();

    public abstract void perform(CommandSender sender, String[] args);
}
