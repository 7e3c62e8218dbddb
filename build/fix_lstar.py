# Build step: puts android:lStar (filtered out of androidx.core for aapt v1) back into ColorStateListItem of each generated R.java
# Re-insert android:lStar (0x0101055c, API 31) into styleable ColorStateListItem of aapt-generated R.java
# (the attr was filtered from androidx.core values.xml because framework-res API 29 lacks it).
import re,sys,pathlib
LSTAR=0x0101055c
for p in pathlib.Path(sys.argv[1]).rglob('R.java'):
    s=p.read_text()
    m=re.search(r'(public static (?:final )?int\[\] ColorStateListItem = \{)([^}]*)(\};)',s)
    if not m or 'ColorStateListItem_android_lStar' in s: continue
    ids=[int(x,16) for x in re.findall(r'0x[0-9a-fA-F]+',m.group(2))]
    old={}  # name->index
    for n,i in re.findall(r'public static (?:final )?int ColorStateListItem_(\w+) ?= ?(\d+);',s): old[n]=int(i)
    ids2=sorted(ids+[LSTAR]); shift=lambda i: ids2.index(ids[i])
    s=s[:m.start(2)]+' '+', '.join('0x%08x'%x for x in ids2)+' '+s[m.end(2):]
    for n,i in old.items():
        s=re.sub(r'(public static (?:final )?int ColorStateListItem_%s ?= ?)\d+;'%n, lambda mm: mm.group(1)+str(shift(i))+';', s)
    decl=re.search(r'public static (final )?int ColorStateListItem_\w+ ?= ?\d+;',s)
    s=s[:decl.start()]+'public static %sint ColorStateListItem_android_lStar=%d;\n        '%(decl.group(1) or '',ids2.index(LSTAR))+s[decl.start():]
    p.write_text(s)
