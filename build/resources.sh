#!/usr/bin/env bash
# Resource step of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes), mends their res/ so that Debian's aapt (v1) reads it, and makes R for the
# app and every library package with one aapt call, pinned by src/main/res/values/public.xml.
set -euo pipefail
base=${1:-.}
target=$base/target
aars=$target/aar
work=$target/aar-unpacked
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # 1. forward references in layouts
    find "$dir/res" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    # 2. and 3. in values: no format on android: attrs, no repeated attr in one styleable, <id> as <item>
    find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e '
      s/<attr ([^>]*?)format="[^"]*" ?([^>]*?name="android:[^"]*")/<attr $1$2/g;
      s/<attr (name="android:[^"]*") format="[^"]*"/<attr $1/g;
      s{(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)}{
        my ($o,$b,$c)=($1,$2,$3); my %seen;
        $b =~ s{(\s*<attr name="([^"]+)"\s*/>)}{ $seen{$2}++ ? "" : $1 }ge;
        $o.$b.$c }gse;
      s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
    ' {} +
    res_args+=(-S "$dir/res")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I "$framework" --extra-packages "$extra" -F "$target/resources.ap_"
