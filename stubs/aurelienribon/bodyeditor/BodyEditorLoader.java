/*
 * Stand-in for the physics-body-editor loader library (aurelienribon.bodyeditor.BodyEditorLoader).
 * That outside library is served by no package registry, so this small replacement, written for
 * this game, offers the two members the game calls.
 *
 * It reads the game's body file (assets/bodies/Bodies), a small JSON file of the form
 *   { <name>: { height: <image height / image width>, polygons: [ [x0,y0, x1,y1, ...], ... ] }, ... }
 * Coordinates are normalised so that the image width is 1.0, with y up and (0,0) at the
 * bottom-left corner of the image. Every polygon is convex and has 3 to 8 vertices.
 */
package aurelienribon.bodyeditor;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class BodyEditorLoader
{
	private final ObjectMap<String, BodyModel> models = new ObjectMap<String, BodyModel>();

	public BodyEditorLoader(FileHandle file)
	{
		for (JsonValue entry = new JsonReader().parse(file).child; entry != null; entry = entry.next)
		{
			BodyModel model = new BodyModel();
			model.height = entry.getFloat("height");
			for (JsonValue polygon = entry.get("polygons").child; polygon != null; polygon = polygon.next)
			{
				model.polygons.add(polygon.asFloatArray());
			}
			models.put(entry.name, model);
		}
	}

	/**
	 * Creates one fixture on the body for every polygon of the named shape. The shape is scaled to be
	 * scale metres wide and is centred on the body's origin. Only fd.shape is changed while the fixtures
	 * are created; it is set back to what the caller had put there afterwards.
	 */
	public void attachFixture(Body body, String name, FixtureDef fd, float scale)
	{
		BodyModel model = models.get(name);
		if (model == null)
		{
			throw new RuntimeException("Name '" + name + "' was not found in the body file.");
		}

		// Centres the shape on the body, whereas the library offsets it by the origin saved in its
		// own body file.
		float originX = 0.5f * scale;
		float originY = 0.5f * model.height * scale;
		Shape callerShape = fd.shape;

		for (float[] polygon : model.polygons)
		{
			float[] vertices = new float[polygon.length];
			for (int i = 0; i < polygon.length; i += 2)
			{
				vertices[i] = polygon[i] * scale - originX;
				vertices[i + 1] = polygon[i + 1] * scale - originY;
			}

			PolygonShape shape = new PolygonShape();
			try
			{
				shape.set(vertices);
				fd.shape = shape;
				body.createFixture(fd);
			}
			finally
			{
				// Box2D copies the shape into the fixture, so ours can go right away.
				fd.shape = callerShape;
				shape.dispose();
			}
		}
	}

	private static class BodyModel
	{
		float height;
		final Array<float[]> polygons = new Array<float[]>();
	}
}
