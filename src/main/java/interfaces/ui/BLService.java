package interfaces.ui;

/** The business logic service the client talks to (model.server.ServerRequest). */
public abstract class BLService {
}
