#!/bin/bash
# ./run.sh FILE...  Starts the viewer on the files: the view-server stand-in serves their folder (or
# common parent) on 127.0.0.1 at a free port, then the host stand-in opens them. SESSION=key:value
# passes a session to the viewer.
[ $# -gt 0 ] || { echo "usage: $0 FILE..." >&2; exit 2; }
files=()
for f in "$@"; do files+=("$(readlink -f "$f")"); done
root=$(dirname "${files[0]}")
for f in "${files[@]}"; do
    while [ "$root" != / ] && [ "${f#"$root"/}" = "$f" ]; do root=$(dirname "$root"); done
done
cd "$(dirname "$0")" || exit 1
if [ ! -f target/classes/.built ] || [ -n "$(find src stubs pom.xml -newer target/classes/.built -print -quit)" ]; then
    mvn -q -B -DskipTests package || exit 1
    touch target/classes/.built
fi
out=$(mktemp)
java -cp target/classes standin.ViewServerStandIn "$root" > "$out" &
server=$!
trap 'kill $server 2>/dev/null; rm -f "$out"' EXIT
port=
while [ -z "$port" ]; do
    kill -0 $server 2>/dev/null || { echo "The view-server stand-in did not start." >&2; exit 1; }
    sleep 0.2
    port=$(sed -n 's/^PORT=//p' "$out")
done
java ${SESSION:+"-Dsession=$SESSION"} -cp target/classes standin.HostStandIn "http://127.0.0.1:$port" "${USER:-user}" "${files[@]}"
