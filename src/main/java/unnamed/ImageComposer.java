/*
 * Composes surfaces from references to two source surfaces and an alpha surface, plus operation,
 * overwrite, fraction and parameter fields. Any field event marks the target for re-rendering.
 * Traversal runs the superclass first and then traverses surfaceA, surfaceB and alphaSurface in
 * that order with unchanged arguments.
 */
package unnamed;

public final class ImageComposer extends SurfaceNode implements FieldEventTarget, TypedElement {
	public final NodeRef surfaceA = new NodeRef(this,0,-1,-1,"surfaceA");
	public final NodeRef surfaceB = new NodeRef(this,1,-1,-1,"surfaceB");
	public final NodeRef alphaSurface = new NodeRef(this,2,-1,-1,"alphaSurface");
	public final BufferField operation = new BufferField(this,3,0,0,"operation","");
	public final BooleanProperty overwrite = new BooleanProperty(this,4,-1,-1,"overwrite",false);
	public final FloatProperty fraction = new FloatProperty(this,5,1,1,"fraction");
	public final FloatListProperty parameter=new FloatListProperty(this,6,2,2,"parameter");
	
	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		// The switch has no cases, so every slot reaches the redraw request below.
		switch (fieldChanged.getSlot()) {
		}
		// Without a target the event is still accepted, but nothing is marked for redraw.
		if (target!=null) {
			target.markRenderDirty();
		}
		return true;
	}
	@Override
	public int getType() {
		return 117;
	}
	@Override
	public void traverse(FlagDispatcher fd, int flags, int time, int nop,
			Projector bounds, ClipRegion clip,
			boolean transparency, SceneListener sceneListener, long nsx,
			GroupBase owner, Projector rb) {
		super.traverse(fd, flags, time, nop,bounds, clip, transparency, sceneListener,nsx,owner,rb);
		// Each reference receives identical arguments; none is adjusted per surface.
		surfaceA.traverse(fd, flags, time, nop, bounds, clip, transparency, sceneListener, nsx, owner, rb);
		surfaceB.traverse(fd, flags, time, nop, bounds, clip, transparency, sceneListener, nsx, owner, rb);
		alphaSurface.traverse(fd, flags, time, nop, bounds, clip, transparency, sceneListener, nsx, owner, rb);
		
	}

}
