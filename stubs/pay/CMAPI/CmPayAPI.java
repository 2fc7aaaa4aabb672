// Stand-in for the platform SDK's API (pay.CMAPI.CmPayAPI): the platform exit UI is not there, so
// exitGame() does nothing and the game's own exit dialog (GameActivityss.exitGame, called right after) runs.
package pay.CMAPI;

public class CmPayAPI {
	public static void exitGame() {}
}
