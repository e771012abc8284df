import java.io.File;
import java.util.Arrays;
import java.util.ServiceLoader;

import ru.elteza.ae3.answer.Reply;
import ru.elteza.ae3.answer.ReplyAnswer;
import ru.elteza.ae3.base.Base;
import ru.elteza.ae3.base.BaseMap;
import ru.elteza.ae3.base.BaseNativeObject;
import ru.elteza.ae3.produce.ObjectFactory;
import ru.elteza.ae3.serve.ServeRequest;
import ru.elteza.ae3.skinner.Skinner;
import ru.elteza.ae3.vfs.Entry;
import ru.elteza.ae3.vfs.Storage;
import ru.elteza.ae3.vfs.StorageImplFolder;

/** Does the host's part for one query: finds the plain skinner factory, makes the skin, asks it for a path and prints the reply. Usage: {@code SkinExample <skin folder or file> <path> [name=value ...]} */
public class SkinExample {

	/** @param args the skin, the path, then the content of the host's own reply */
	@SuppressWarnings("unchecked")
	public static void main(final String[] args) {

		final File file = new File( args[0] ).getAbsoluteFile();
		final Entry entry = Storage.createRoot( new StorageImplFolder( file.getParentFile() ) ).relative( file.getName(), null );
		Skinner skinner = null;
		for (final ObjectFactory<?, ?> factory : ServiceLoader.load( ObjectFactory.class )) {
			if (Arrays.asList( factory.variety() ).contains( "plain" ) && Arrays.asList( factory.targets() ).contains( Skinner.class )
					&& Arrays.asList( factory.sources() ).contains( Entry.class ) && factory.accepts( "plain", null, Entry.class )) {
				skinner = ((ObjectFactory<Entry, Skinner>) factory).produce( "plain", null, entry );
				break;
			}
		}
		if (skinner == null) {
			System.out.println( "not a skin: " + args[0] );
			System.exit( 1 );
		}
		System.out.println( skinner + " " + skinner.getTitle() );
		final ServeRequest query = new ServeRequest( args[1], new BaseNativeObject() );
		ReplyAnswer reply = skinner.renderQuery( query );
		if (reply == null) {
			final BaseNativeObject content = new BaseNativeObject();
			for (int i = 2; i < args.length; ++i) {
				final int equals = args[i].indexOf( '=' );
				content.baseDefine( args[i].substring( 0, equals ), args[i].substring( equals + 1 ) );
			}
			reply = skinner.handleReplyMapOnce( Reply.empty( "EXAMPLE", query ).setCode( args.length > 2
					? 200
					: 404 ), content );
		}
		System.out.println( reply.getCode() );
		final BaseMap attributes = (BaseMap) reply.getAttributes();
		for (final String name : attributes.baseKeys()) {
			System.out.println( name + ": " + Base.getString( attributes, name, "" ) );
		}
		System.out.println();
		System.out.println( reply );
	}
}
