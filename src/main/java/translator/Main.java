/*
 * Runs one command line: the first argument picks a command, the following values fill its
 * argument names in order, and the command's result becomes the exit status.
 */
package translator;

import translator.commands.Command;
import translator.commands.Commands;

/**
 * Command line start: translator COMMAND [ARGS...]
 */
public class Main {

    public static void main(String[] args) {
        System.exit(run(args));
    }

    /**
     * @return the exit status: 0 when the command succeeded, else 1.
     */
    public static int run(String... args) {
        Command command = (args.length == 0) ? null : Commands.get(args[0]);
        // Prints usage when no command is found or fewer values follow than it names; extra values
        // are ignored.
        if (command == null || args.length - 1 < command.getArgNames().length) {
            System.err.println("usage: translator export | translate | configure KEY VALUE");
            return 1;
        }
        String[] argNames = command.getArgNames();
        for (int i = 0; i < argNames.length; i++) {
            command.put(argNames[i], args[i + 1]);
        }
        return command.exec() ? 0 : 1;
    }
}
